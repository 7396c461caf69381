// Stand-in for parse-server's Facebook auth check: it asks no Facebook server. It accepts the
// identities that the app's Facebook sign-in stand-in (com.parse.ParseFacebookUtils) sends,
// authData.facebook = { id, access_token, expiration_date }, by this rule:
//   id is present and access_token equals "stand-in-token-" + id.
module.exports = {
  validateAuthData: async ({ id, access_token }) => {
    if (!id || access_token !== `stand-in-token-${id}`) {
      throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'Facebook auth is invalid for this user.');
    }
  },
};
