#!/usr/bin/env bash
# Starts the data server stand-in (DataServer.kt beside this file) on 127.0.0.1, after a build
# (it runs from target/classes). Usage, from anywhere: bash stubs/dataserver/run.sh [folder] [port]
# The app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089
set -euo pipefail
cd "$(dirname "$0")/../.."
repo=${MAVEN_REPO:-$HOME/.m2/repository}
stdlib=$repo/org/jetbrains/kotlin/kotlin-stdlib/1.4.20/kotlin-stdlib-1.4.20.jar
exec java -cp "target/classes:$stdlib" dataserver.DataServerKt "${1:-stubs/dataserver/files}" "${2:-8089}"
