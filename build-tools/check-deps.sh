#!/usr/bin/env bash
# Run after changing any Android dependency version. Prints what needs a pin or an exclusion in pom.xml:
#  LOWER-WON   Maven's nearest-wins picked a lower version than some POM asks for -> pin in dependencyManagement
#  MANAGED-DOWN a pin in dependencyManagement is lower than some POM asks for   -> raise the pin
#  JAR-TYPED   a POM names an AAR as jar (Maven would fetch a missing .jar)     -> exclude it there, re-add as aar
set -uo pipefail
v=$(mktemp); p=$(mktemp)
mvn -B -q dependency:tree -Dverbose -DoutputFile="$v" >/dev/null 2>&1 || { mvn -B -q dependency:tree 2>&1 | grep ERROR | head -1; exit 1; }
mvn -B -q dependency:tree -DoutputFile="$p" >/dev/null 2>&1
python3 - "$v" "$p" <<'PY'
import sys, re, os
k = lambda s: [int(x) if x.isdigit() else -1 for x in re.split(r'[.-]', s)]
out = set()
for l in open(sys.argv[1]):
    m = re.search(r'\(([^:( ]+:[^:]+):\w+:([^:]+):\w+ - (?:version managed from ([^;)]*); )?omitted for conflict with ([^)]+)\)', l)
    if m and k(m.group(2)) > k(m.group(4)): out.add('LOWER-WON    %s %s > %s' % (m.group(1), m.group(2), m.group(4)))
    for m in re.finditer(r'([^ (]+:[^:]+):\w+:([^:]+):\w+ - version managed from ([^;)]*)', l):
        asked = m.group(3).strip('[]').split(',')[0]
        if asked and k(asked) > k(m.group(2)): out.add('MANAGED-DOWN %s %s < %s' % (m.group(1), m.group(2), asked))
m2 = os.path.expanduser('~/.m2/repository'); stack = []
for l in open(sys.argv[2]).read().splitlines()[1:]:
    m = re.match(r'^([| ]*)[+\\]- (.*)$', l)
    stack = stack[:len(m.group(1)) // 3] + [m.group(2)]
    g, a, t, v = m.group(2).split(':')[:4]
    pom = os.path.join(m2, g.replace('.', '/'), a, v, '%s-%s.pom' % (a, v))
    if t == 'jar' and os.path.exists(pom) and '<packaging>aar</packaging>' in open(pom).read():
        out.add('JAR-TYPED    %s' % ' -> '.join(stack[-2:]))
print('\n'.join(sorted(out)) or 'dependencies OK')
PY
