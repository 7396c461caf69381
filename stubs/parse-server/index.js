// The app's back end: the real parse-server with the app's cloud code (cloud/main.js) and the
// stand-ins named in config.js, listening on 127.0.0.1:1337/parse. Started by server.sh.
// no log files: server.sh keeps the output in .run/parse-server.log
process.env.PARSE_SERVER_LOGS_FOLDER = 'null';
const { ParseServer } = require('parse-server');
const { UsersRouter } = require('parse-server/lib/Routers/UsersRouter');
const Parse = require('parse/node');

// The back end the app was written for answered a password reset for an unknown email with
// EMAIL_NOT_FOUND (205), which LoginDialogFragment checks; parse-server answers OBJECT_NOT_FOUND.
const handleResetRequest = UsersRouter.prototype.handleResetRequest;
UsersRouter.prototype.handleResetRequest = function (req) {
  return handleResetRequest.call(this, req).catch(e => {
    throw e.code === Parse.Error.OBJECT_NOT_FOUND ? new Parse.Error(Parse.Error.EMAIL_NOT_FOUND, e.message) : e;
  });
};

ParseServer.startApp(require('./config'));
