// The app's cloud functions, written from their callers in com.obsatix.helpers. They work on the
// stored data with the master key and answer a String, as ParseCloud.callFunction<String> expects.
// Class and field names are the app's own (com.obsatix.data):
//   Friends { fromUser, toUser, emailList, phoneList, socialList, addressList } (Friendship)
//   Blockings { user, blockingsList }, Blockers { user, blockersList }
//   FriendRequest { fromUser, toUser, status, emailList, phoneList, socialList, addressList }
// FriendRequest.status holds Status.value(): "pending", "accepted", "rejected". Assumed (Blockers
// declares no list): Blockers' list is "blockersList", like blockingsList. A shared item's class
// is taken from the request's stored pointer, else from KEmail, KPhone, KSocial, KAddress
// (KBEmail, KBPhone, KBSocial, ATBAddress).
const { appName } = require('../config');
const { sendMail } = require('../mail-adapter');

const M = { useMasterKey: true };
const user = id => Parse.User.createWithoutData(id);
const pointer = (className, id) => Object.assign(new Parse.Object(className), { id });
const LISTS = {
  emails: ['emailList', 'KBEmail'],
  phones: ['phoneList', 'KBPhone'],
  socials: ['socialList', 'KBSocial'],
  addresses: ['addressList', 'ATBAddress'],
};

// The Blockings or Blockers row of a member, made when missing, owned by the member as the app
// makes it.
async function rowOf(className, userId) {
  const found = await new Parse.Query(className).equalTo('user', user(userId)).first(M);
  if (found) return found;
  const acl = new Parse.ACL();
  acl.setReadAccess(userId, true);
  acl.setWriteAccess(userId, true);
  return new Parse.Object(className, { user: user(userId), ACL: acl });
}

async function setBlocked(forUser, other, op) {
  const blockings = await rowOf('Blockings', forUser);
  const blockers = await rowOf('Blockers', other);
  blockings[op]('blockingsList', user(other));
  blockers[op]('blockersList', user(forUser));
  await Parse.Object.saveAll([blockings, blockers], M);
}

Parse.Cloud.define('blockUser', async ({ params }) => {
  await setBlocked(params.forUser, params.userToBlock, 'addUnique');
  return `${params.userToBlock} blocked`;
});

Parse.Cloud.define('unblockUser', async ({ params }) => {
  await setBlocked(params.forUser, params.userToUnblock, 'remove');
  return `${params.userToUnblock} unblocked`;
});

Parse.Cloud.define('disconnectRelationship', async ({ params: { user1, user2 } }) => {
  const between = (a, b) => new Parse.Query('Friends').equalTo('fromUser', user(a)).equalTo('toUser', user(b));
  const rows = await Parse.Query.or(between(user1, user2), between(user2, user1)).find(M);
  await Parse.Object.destroyAll(rows, M);
  return `${rows.length} friendship rows removed`;
});

// The request becomes accepted and the Friends row sharing the request's listed items with its
// receiver is made: readable and writable by the sender, who shares the items, readable by the
// receiver (as Friendship.updateACL does).
Parse.Cloud.define('acceptFriendRequestAsOther', async ({ params: { friendRequest: fr } }) => {
  const request = await new Parse.Query('FriendRequest').get(fr.objectId, M);
  request.set('status', 'accepted');
  const friends = new Parse.Object('Friends', { fromUser: user(fr.fromUser), toUser: user(fr.toUser) });
  for (const [key, [field, className]] of Object.entries(LISTS)) {
    const stored = request.get(field) || [];
    friends.set(field, (fr[key] || []).map(id => stored.find(p => p.id === id) || pointer(className, id)));
  }
  const acl = new Parse.ACL();
  acl.setReadAccess(fr.fromUser, true);
  acl.setWriteAccess(fr.fromUser, true);
  acl.setReadAccess(fr.toUser, true);
  friends.setACL(acl);
  await Parse.Object.saveAll([request, friends], M);
  return friends.id;
});

Parse.Cloud.define('markFriendRequestBetweenTwoUsersAsRejected', async ({ params: { fromUser, toUser } }) => {
  const requests = await new Parse.Query('FriendRequest').equalTo('fromUser', user(fromUser))
    .equalTo('toUser', user(toUser)).equalTo('status', 'pending').find(M);
  requests.forEach(r => r.set('status', 'rejected'));
  await Parse.Object.saveAll(requests, M);
  return `${requests.length} friend requests rejected`;
});

// A push to the member's installations (those whose "user" is the member); answers the id of the
// push's _PushStatus row.
Parse.Cloud.define('sendPushToUser', async ({ params: p }) => {
  const where = new Parse.Query(Parse.Installation).equalTo('user', user(p.userObjectIdToMessage));
  const { alert, badge, sound, type, senderName } = p;
  const status = await Parse.Push.send({ where, data: { alert, badge, sound, type, senderName } }, M);
  return String(status);
});

// One invitation mail to each address; answers the message the app shows.
Parse.Cloud.define('sendInvitations', async ({ params: { emails, fromUser } }) => {
  for (const to of emails) {
    await sendMail({
      to,
      subject: `${fromUser} invites you to ${appName}`,
      text: `${fromUser} would like to exchange contact details with you on ${appName}. Get the app and sign up with this address to connect.`,
    });
  }
  return `${emails.length} invitations sent`;
});
