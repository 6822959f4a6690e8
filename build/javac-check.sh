#!/usr/bin/env bash
# Compiles the whole tree (src/main/java, stubs/, generated R) with javac into a temporary folder and prints
# the errors, to check work in progress without a Maven run. Usage: build/javac-check.sh [grep pattern]
cd "$(dirname "$0")/.." || exit 1
out=$(mktemp -d)
cp=$(cat target/cp.txt 2>/dev/null):target/classes
javac -nowarn -encoding UTF-8 -proc:none -Xmaxerrs 100000 -d "$out" -cp "$cp" \
  $(find src/main/java stubs target/generated-sources/r -name '*.java' 2>/dev/null) 2>&1 | grep -A2 -E "${1:-error:}" 
rm -rf "$out"
