// The app's Parse server for local runs and tests: the real npm parse-server on PostgreSQL, files
// kept on disk. Only what it would call outside is a stand-in here: password-reset mail is written
// to the log, and Google/Facebook log-ins are accepted without asking those services.
const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');

const port = Number(process.env.PARSE_PORT || 1337);
const serverURL = `http://localhost:${port}/parse`;

// Stand-in auth adapter: accepts the token that the app sends.
const acceptAll = {
  validateAuthData: () => Promise.resolve(),
  validateAppId: () => Promise.resolve(),
};

// Stand-in mail adapter: logs what would be sent.
const logMail = {
  sendMail: (mail) => { console.log('mail:', JSON.stringify(mail)); return Promise.resolve(); },
  sendPasswordResetEmail: ({ link, user }) => {
    console.log(`password reset for ${user.get('email')}: ${link}`);
    return Promise.resolve();
  },
  sendVerificationEmail: () => Promise.resolve(),
};

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://alvabex:alvabex@localhost:5432/alvabex',
    appId: process.env.PARSE_APP_ID || 'alvabex',
    clientKey: process.env.PARSE_CLIENT_KEY || 'alvabex-client-key',
    masterKey: process.env.PARSE_MASTER_KEY || 'alvabex-master-key',
    serverURL,
    publicServerURL: serverURL,
    appName: 'Alvabex',
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'alvabex' }),
    emailAdapter: { module: logMail },
    auth: { google: { module: acceptAll }, facebook: { module: acceptAll } },
    allowClientClassCreation: true,
    logLevel: 'warn',
  });
  await server.start();
  const app = express();
  app.use('/parse', server.app);
  app.listen(port, () => console.log(`parse-server on ${serverURL}`));
}

main().catch((e) => { console.error(e); process.exit(1); });
