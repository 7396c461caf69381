// Stand-in for push delivery (parse-server push adapter): delivery to a device is not rebuilt.
// Each push that would go to an installation is recorded as a row of the class SentPush
// { installationId, deviceType, userId, data }, readable with the master key only. As with real
// delivery, parse-server hands over only installations that have a deviceToken; every push
// request is also in parse-server's own _PushStatus class.
const { record } = require('./mail-adapter');

module.exports = {
  getValidPushTypes: () => ['android', 'ios'],
  send: (body, installations) =>
    Promise.all(installations.map(async device => {
      await record('SentPush', {
        installationId: device.installationId,
        deviceType: device.deviceType,
        userId: device.user && device.user.objectId,
        data: body.data,
      });
      return { device, transmitted: false };
    })),
};
