#!/bin/bash
# Starts Debian's PostgreSQL 15 and the app's Parse server in the background (log: target/parse-server.log)
# and waits until it answers. Installs what a new machine lacks.
set -e
here=$(cd "$(dirname "$0")" && pwd)
export DEBIAN_FRONTEND=noninteractive
dpkg -s postgresql >/dev/null 2>&1 || { apt-get update -qq && apt-get install -y -qq postgresql >/dev/null; }
pg_ctlcluster 15 main status >/dev/null 2>&1 || pg_ctlcluster 15 main start
until su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1; do sleep 1; done
su postgres -c "psql -qAtc \"select 1 from pg_roles where rolname='alvabex'\"" | grep -q 1 ||
  su postgres -c "psql -qc \"create user alvabex password 'alvabex' createdb\""
su postgres -c "psql -qAtc \"select 1 from pg_database where datname='alvabex'\"" | grep -q 1 ||
  su postgres -c "createdb -O alvabex alvabex"
cd "$here"
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund >/dev/null
port=${PARSE_PORT:-1337}
if ! curl -sf "http://localhost:$port/parse/health" >/dev/null; then
  mkdir -p ../../target
  nohup node index.js > ../../target/parse-server.log 2>&1 &
  for i in $(seq 1 60); do curl -sf "http://localhost:$port/parse/health" >/dev/null && break; sleep 1; done
fi
curl -sf "http://localhost:$port/parse/health" >/dev/null || { cat ../../target/parse-server.log; exit 1; }
# The app's remote config: the ad unit of banner rows.
curl -sf -X PUT -H "X-Parse-Application-Id: ${PARSE_APP_ID:-alvabex}" -H "X-Parse-Master-Key: ${PARSE_MASTER_KEY:-alvabex-master-key}" \
  -H "Content-Type: application/json" -d '{"params":{"ad:admob:banner":"standin-admob-banner"}}' \
  "http://localhost:$port/parse/config" >/dev/null
echo "parse-server up on port $port"
