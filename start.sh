#!/usr/bin/env bash
# The start: storage stand-in with sample-bucket/, the launcher activity under Robolectric,
# the category rows printed and the screen written to target/start.png (see Start.java).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
