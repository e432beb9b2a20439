#!/bin/bash
# Starts the servers that runs and tests use, on this machine: the Parse server (on PostgreSQL) and
# the API stand-in. Both stay up in the background; running it again leaves running ones alone.
set -e
here=$(cd "$(dirname "$0")" && pwd)
bash "$here/parse-server/start.sh"
bash "$here/api/start.sh"
