// The app's back end: the real parse-server with the app's cloud code (cloud/main.js) and the
// stand-ins named in config.js, listening on 127.0.0.1:1337/parse. Started by server.sh.
const { ParseServer } = require('parse-server');

ParseServer.startApp(require('./config'));
