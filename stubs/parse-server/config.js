// Options of the app's back end: the real parse-server 9.10.0 storing into PostgreSQL, all on
// 127.0.0.1. appId and clientKey are R.string.parse_app_id and parse_app_key of the app.
const FileSystemAdapter = require('@parse/fs-files-adapter');

const serverURL = 'http://127.0.0.1:1337/parse';

module.exports = {
  appId: 'obsatix',
  clientKey: 'obsatix-client-key',
  masterKey: 'obsatix-master-key',
  appName: 'Obsatix',
  databaseURI: 'postgres://postgres@127.0.0.1:5433/obsatix',
  host: '127.0.0.1',
  port: 1337,
  mountPath: '/parse',
  serverURL,
  publicServerURL: serverURL,
  cloud: `${__dirname}/cloud/main.js`,
  allowClientClassCreation: true,
  // the app reads other members' public profiles
  enforcePrivateUsers: false,
  // and, signed in, finds members by their email (UsersByEmailsAction), which the default hides
  protectedFields: { _User: { authenticated: [] } },
  filesAdapter: new FileSystemAdapter({ filesSubDirectory: 'obsatix' }),
  push: { adapter: require('./push-adapter') },
  emailAdapter: require('./mail-adapter'),
  // a reset for an email no member has is an error (index.js gives it the app's code)
  passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
  auth: { facebook: { module: require('./facebook-auth') } },
};
