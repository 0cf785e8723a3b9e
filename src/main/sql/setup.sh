#!/usr/bin/env bash
# Starts this machine's PostgreSQL (installing Debian's package if missing), creates the user and
# database that ConnectionClass's default URL names, and loads schema.sql. Safe to run again.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -x /usr/lib/postgresql/15/bin/postgres ]; then
    apt-get update && apt-get install -y postgresql
fi
pg_isready -q || pg_ctlcluster 15 main start
runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 -v name=hhsystem <<'SQL'
SELECT format('CREATE ROLE %I LOGIN PASSWORD %L', :'name', :'name')
    WHERE NOT EXISTS (SELECT 1 FROM pg_roles WHERE rolname = :'name') \gexec
SELECT format('CREATE DATABASE %I OWNER %I', :'name', :'name')
    WHERE NOT EXISTS (SELECT 1 FROM pg_database WHERE datname = :'name') \gexec
SQL
PGPASSWORD=hhsystem PGOPTIONS="-c client_min_messages=warning" psql -v ON_ERROR_STOP=1 -q -h localhost -U hhsystem -d hhsystem -f schema.sql
