// The app's back end: the real parse-server with the app's cloud code (cloud/main.js) and the
// stand-ins named in config.js, listening on 127.0.0.1:1337/parse. Started by server.sh.
// no log files: server.sh keeps the output in .run/parse-server.log
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const { ParseServer } = require('parse-server');

ParseServer.startApp(require('./config'));
