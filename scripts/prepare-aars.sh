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
# some served AARs still name the support library (android.support.*): rename to androidx, as Jetifier does
for a in asm asm-tree asm-commons; do
  [ -f target/tools/$a-9.7.1.jar ] || mvn -q -B dependency:copy -Dartifact=org.ow2.asm:$a:9.7.1 -DoutputDirectory=target/tools
done
java -cp target/tools/asm-9.7.1.jar:target/tools/asm-tree-9.7.1.jar:target/tools/asm-commons-9.7.1.jar scripts/Jetify.java target/aars/*/classes.jar
