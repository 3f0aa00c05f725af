#!/bin/bash
# The phone's stand-in: runs MainActivity under Robolectric (stubs/phone/PhoneRun.kt), performs the
# steps given as arguments, in order, and prints the screen after the start and after each step.
# Steps: Label (tap) | Label=text (type) | key:NAME | restart | drag:Label:dx,dy | tap:Label:fx,fy | doubletap:Label:fx,fy
# SERVERS=1 serves the public server list from stubs/servers for the run; "{game}" in a step is its open game.
set -e
cd "$(dirname "$0")/../.."
mkdir -p target
printf '%s\n' "$@" > target/phone-steps.txt
rm -f target/phone-out.txt
mvn -q -B test -Dtest=PhoneRun -Dsurefire.failIfNoSpecifiedTests=false > target/phone-mvn.log 2>&1 || true
cat target/phone-out.txt 2>/dev/null || { tail -40 target/phone-mvn.log; exit 1; }
