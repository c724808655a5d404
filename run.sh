#!/usr/bin/env bash
# Starts a real Robocode 1.9.4.7 battle (the engine from Maven Central) with e32.Omni in it.
# Builds if needed, lays out a Robocode home in target/robocode (the robot's classes and the
# sample robots in its robots folder) and runs the battle file given, battles/omni.battle by default.
# Without a display it runs headless and prints Robocode's results table; with one, Robocode's
# window opens and shows the battle.
set -euo pipefail
cd "$(dirname "$0")"
battle=$(realpath "${1:-battles/omni.battle}")
home=target/robocode

# build when the classes are missing or older than a source
if [ ! -f target/classes/e32/Omni.class ] || [ -n "$(find src/main pom.xml -newer target/classes/e32/Omni.class)" ]; then
  mvn -q -B compile
fi
if [ ! -f target/robocode.classpath ] || [ pom.xml -nt target/robocode.classpath ]; then
  mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/robocode.classpath
fi
classpath=$(cat target/robocode.classpath)

mkdir -p "$home/robots"
cp -r target/classes/. "$home/robots/"
samples=$(tr ':' '\n' < target/robocode.classpath | grep 'robocode.samples')
(cd "$home/robots" && jar xf "$samples" sample)

# the second opening lets Robocode's window start the robots on Java 17
options=(--add-opens java.base/sun.net.www.protocol.jar=ALL-UNNAMED --add-opens java.desktop/sun.awt=ALL-UNNAMED)
flags=()
if [ -z "${DISPLAY:-}" ]; then
  options+=(-Djava.awt.headless=true)
  flags=(-nodisplay -nosound)
fi
rm -f "$home/results.txt"
(cd "$home" && java "${options[@]}" -cp "$classpath" robocode.Robocode -battle "$battle" "${flags[@]}" -results results.txt)
[ ! -f "$home/results.txt" ] || cat "$home/results.txt"
