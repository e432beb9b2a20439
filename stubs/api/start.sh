#!/bin/bash
# Starts the app's API stand-in (ApiServer and its parts, JDK HTTP server) in the background on port
# ${API_PORT:-8088} (log: target/api-server.log) and waits until it answers.
here=$(cd "$(dirname "$0")" && pwd)
port=${API_PORT:-8088}
jar=~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar
[ -f "$jar" ] || mvn -q dependency:get -Dartifact=com.alibaba:fastjson:1.2.83 >/dev/null
if ! curl -s -o /dev/null "http://localhost:$port/index"; then
  out="$here/../../target/api-classes"
  mkdir -p "$out"
  javac -nowarn -encoding UTF-8 -cp "$jar" -d "$out" "$here"/*.java || exit 1
  nohup java -cp "$out:$jar" ApiServer "$port" "$here/data" > "$here/../../target/api-server.log" 2>&1 &
  for i in $(seq 1 60); do curl -s -o /dev/null "http://localhost:$port/index" && break; sleep 1; done
fi
curl -s -o /dev/null "http://localhost:$port/index" || { cat "$here/../../target/api-server.log"; exit 1; }
echo "api stand-in up on port $port"
