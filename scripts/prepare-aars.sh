#!/usr/bin/env bash
# Fetches the AARs that the pom lists (maven-dependency-plugin, execution fetch-aars) and unzips each
# into target/aars/<name>, where the pom takes its classes.jar and aapt its res/. Run before `mvn`.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B dependency:copy@fetch-aars
for aar in target/aars/*/*.aar; do
  d=$(dirname "$aar")
  [ -f "$d/.unzipped" ] && [ "$d/.unzipped" -nt "$aar" ] && continue
  unzip -q -o "$aar" -d "$d" && touch "$d/.unzipped"
done
