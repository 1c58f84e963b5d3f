#!/bin/sh
# Stands in for the ZendeNo profiler's GUI: see ZendeNo.java beside it.
exec java "$(dirname "$0")/ZendeNo.java" "$@"
