#!/bin/bash
# Starts the app's API stand-in (ApiServer.java, JDK HTTP server) in the background on port
# ${API_PORT:-8088} (log: target/api-server.log) and waits until it answers.
here=$(cd "$(dirname "$0")" && pwd)
port=${API_PORT:-8088}
jar=$(find ~/.m2/repository/com/alibaba/fastjson/1.2.83 -name 'fastjson-1.2.83.jar' 2>/dev/null | head -1)
[ -n "$jar" ] || { mvn -q dependency:get -Dartifact=com.alibaba:fastjson:1.2.83 >/dev/null; jar=~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar; }
if ! curl -s -o /dev/null "http://localhost:$port/index"; then
  mkdir -p "$here/../../target"
  nohup java -cp "$jar" "$here/ApiServer.java" "$port" "$here/data.json" > "$here/../../target/api-server.log" 2>&1 &
  for i in $(seq 1 60); do curl -s -o /dev/null "http://localhost:$port/index" && break; sleep 1; done
fi
curl -s -o /dev/null "http://localhost:$port/index" || { cat "$here/../../target/api-server.log"; exit 1; }
echo "api stand-in up on port $port"
