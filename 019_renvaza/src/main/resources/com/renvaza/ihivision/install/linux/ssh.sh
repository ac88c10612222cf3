#!/bin/sh
# The device's CLI on Linux (CliCommandHelper): $1 is the program of the preferences (ssh or
# telnet), $2 the device's address. ssh logs in with a user of the device, so it asks for one.
case "$(basename "$1")" in
  ssh*) printf 'login as: '; read user; exec "$1" "$user@$2" ;;
  *) exec "$1" "$2" ;;
esac
