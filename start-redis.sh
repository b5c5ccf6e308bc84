#!/usr/bin/env bash
# Starts the Redis servers that the tests use, all on 127.0.0.1, each from a config written into
# a temporary folder: one server on 6379, two sentinels (26379, 26380) watching it as master
# "mymaster", and a cluster of three masters on 7000-7002. A server that already answers is kept.
set -eu
dir=$(mktemp -d)

wait_for() {
  for _ in $(seq 150); do
    if bash -c "$1" >/dev/null 2>&1; then return 0; fi
    sleep 0.2
  done
  echo "timed out waiting for: $1" >&2
  exit 1
}

start() { # port, extra config lines
  redis-cli -p "$1" ping >/dev/null 2>&1 && return 0
  printf 'bind 127.0.0.1\nport %s\ndaemonize yes\ndir %s\nlogfile %s/%s.log\npidfile %s/%s.pid\n%s\n' \
    "$1" "$dir" "$dir" "$1" "$dir" "$1" "$2" >"$dir/$1.conf"
  redis-server "$dir/$1.conf" ${3:-}
  wait_for "redis-cli -p $1 ping"
}

start 6379 ""
for port in 26379 26380; do
  start "$port" "sentinel monitor mymaster 127.0.0.1 6379 2" --sentinel
done
for port in 7000 7001 7002; do
  start "$port" "cluster-enabled yes
cluster-config-file nodes-$port.conf"
done
if ! redis-cli -p 7000 cluster info | grep -q cluster_state:ok; then
  redis-cli --cluster create 127.0.0.1:7000 127.0.0.1:7001 127.0.0.1:7002 --cluster-yes >/dev/null
fi
for port in 26379 26380; do
  wait_for "redis-cli -p $port info sentinel | grep -q 'status=ok,.*sentinels=2'"
done
for port in 7000 7001 7002; do
  wait_for "redis-cli -p $port cluster info | grep -q cluster_state:ok"
done
echo "Redis on 127.0.0.1:6379, sentinels on 26379 and 26380 (master mymaster), cluster on 7000-7002"
