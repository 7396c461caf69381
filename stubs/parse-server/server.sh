#!/bin/bash
# Starts or stops the app's back end on 127.0.0.1: PostgreSQL from Debian's packages (cluster in
# $OBSATIX_PGDATA, default /tmp/obsatix-pg, made when missing) and parse-server (index.js).
# Usage: stubs/parse-server/server.sh start|stop. start returns once /parse/health answers, at once
# when it already does. Log: .run/parse-server.log.
set -e
cd "$(dirname "$0")"
PG=/usr/lib/postgresql/15/bin
PGDATA=${OBSATIX_PGDATA:-/tmp/obsatix-pg}
as_pg() { runuser -u postgres -- "$@"; }
health() { curl -sf "$SERVER_URL/health" >/dev/null; }

start() {
  [ -x $PG/initdb ] && command -v npm >/dev/null && command -v curl >/dev/null ||
    { apt-get update -qq && apt-get install -y -qq postgresql npm curl >/dev/null; }
  [ -d node_modules ] || npm ci --no-audit --no-fund
  read -r SERVER_URL DB_PORT DB_NAME < <(node -e 'const c = require("./config"), u = new URL(c.databaseURI);
    console.log(c.serverURL, u.port, u.pathname.slice(1))')
  health && return 0
  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    install -d -o postgres -g postgres "$PGDATA"
    as_pg $PG/initdb -D "$PGDATA" -U postgres -A trust >/dev/null
  fi
  as_pg $PG/pg_ctl status -D "$PGDATA" >/dev/null ||
    as_pg $PG/pg_ctl start -w -D "$PGDATA" -l "$PGDATA/server.log" -o "-h 127.0.0.1 -p $DB_PORT -k $PGDATA" >/dev/null
  psql -h 127.0.0.1 -p "$DB_PORT" -U postgres -tA -v name="$DB_NAME" <<<"SELECT 1 FROM pg_database WHERE datname = :'name'" | grep -q 1 ||
    createdb -h 127.0.0.1 -p "$DB_PORT" -U postgres "$DB_NAME"
  mkdir -p .run
  nohup node index.js >.run/parse-server.log 2>&1 &
  echo $! >.run/parse-server.pid
  for _ in $(seq 60); do health && return 0; sleep 1; done
  tail -20 .run/parse-server.log
  echo "parse-server did not answer at $SERVER_URL/health" >&2
  return 1
}

stop() {
  if [ -f .run/parse-server.pid ]; then
    kill "$(cat .run/parse-server.pid)" 2>/dev/null || true
    rm -f .run/parse-server.pid
  fi
  [ ! -f "$PGDATA/PG_VERSION" ] || ! as_pg $PG/pg_ctl status -D "$PGDATA" >/dev/null ||
    as_pg $PG/pg_ctl stop -w -D "$PGDATA" -m fast >/dev/null
}

case "$1" in
  start) start ;;
  stop) stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
