#!/bin/sh
# Builds the IM frame codec (src/main/c, JNI) for this machine into target/native/libucgpac.so.
set -e
cd "$(dirname "$0")"
if [ -z "$JAVA_HOME" ]; then
    JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
fi
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o target/native/libucgpac.so src/main/c/ucgpac.c
