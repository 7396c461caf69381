// Stand-in for e-mail delivery (parse-server emailAdapter): no mail leaves the machine. Each mail
// that parse-server (password reset) or the cloud code (invitations) would send is recorded as a
// row of the class SentMail { to, subject, text }, readable with the master key only.
const record = (className, fields) =>
  new Parse.Object(className, fields).save({ ACL: new Parse.ACL() }, { useMasterKey: true });

module.exports = {
  record,
  sendMail: ({ to, subject, text }) => record('SentMail', { to, subject, text }),
};
