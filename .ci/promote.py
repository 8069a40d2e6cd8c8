#!/usr/bin/env python3
"""Brings excluded files into the build where they now compile.

Run from a checkout's root (after `mvn -q generate-sources` so that target/generated-sources/r exists):
    python3 .ci/promote.py [PATH-PREFIX ...]
It takes pom.xml's exclude list, checks that what is built compiles on its own (`--repair`
excludes the built files that do not), then compiles the excluded files (or only those under the
given path prefixes, e.g. src/main/java/com/lib/control) against it, drops each file that
has an error, repeats until the rest compiles, checks that all of it compiles together, and
writes the smaller exclude list back into pom.xml. Pieces (A.2.java) and first-commit R.java files
stay excluded. Errors of the last round that fail go to target/promote-errors.txt (file: error
lines), for the next fixes.
"""
import glob, os, re, subprocess, sys
pom = open('pom.xml').read()
m = re.search(r'(<!-- EXCLUDES-BEGIN -->\n)(.*?)(\s*<!-- EXCLUDES-END -->)', pom, re.S)
excl = re.findall(r'<exclude>([^<]+)</exclude>', m.group(2))
excl_set = set(excl)
repair = '--repair' in sys.argv
prefixes = [a for a in sys.argv[1:] if a != '--repair']
allf = sorted(glob.glob('src/main/java/**/*.java', recursive=True)) + \
    sorted(glob.glob('stubs/src/main/java/**/*.java', recursive=True))
fixed = set()   # stays excluded whatever happens
for f in excl:
    rel = f.split('/src/main/java/', 1)[1] if '/src/main/java/' in f else f
    if re.search(r'\.\d+\.java$', rel) or re.search(r'(^|/)R\.java$', rel):
        fixed.add(f)
cand = {f for f in excl if f not in fixed and os.path.exists(f) and
        (not prefixes or any(f.startswith(p) for p in prefixes))}
subprocess.run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.outputFile=target/cp.txt',
                '-Dmdep.includeScope=compile'], check=True, stdout=subprocess.DEVNULL)
cp = open('target/cp.txt').read().strip()
cp = ':'.join(j for j in glob.glob('target/aar/*/classes.jar') if '/monitor/' not in j) + ':' + cp
rgen = sorted(glob.glob('target/generated-sources/r/**/*.java', recursive=True))
base = [f for f in allf if f not in excl_set]
bad_all = {}
def javac(files, out, extra_cp=''):
    open('target/promote-files.txt', 'w').write('\n'.join(files + rgen) + '\n')
    subprocess.run(['rm', '-rf', out])
    r = subprocess.run(['javac', '-J-Xmx3g', '-nowarn', '-proc:none', '-encoding', 'UTF-8',
                        '-Xmaxerrs', '1000000', '-d', out, '-cp', extra_cp + cp,
                        '@target/promote-files.txt'], capture_output=True, text=True)
    errs = {}
    for line in r.stderr.splitlines():
        mm = re.match(r'^((?:src/main/java/|stubs/)[^:]+\.java):\d+: error', line)
        if mm:
            errs.setdefault(mm.group(1), []).append(line)
    return r, errs
# 1. what is built must compile on its own
while True:
    r, errs = javac(base, 'target/promote-base')
    print(f'built files: {len(base)}, {len(errs)} with errors', flush=True)
    if not errs:
        if r.returncode != 0:
            print(r.stderr[-4000:]); sys.exit(1)
        break
    if not repair:
        print('files already in the build fail to compile (run with --repair to exclude them):')
        for f in sorted(errs):
            print('\n'.join(errs[f][:5]))
        sys.exit(1)
    print('excluding again:', sorted(errs))
    base = [f for f in base if f not in errs]
    excl += sorted(set(errs) - set(excl))
it = 0
while cand:
    # 2. candidates against the built classes
    while cand:
        it += 1
        r, errs = javac(sorted(cand), 'target/promote-out', 'target/promote-base:')
        print(f'round {it}: {len(cand)} candidates, {len(errs)} with errors', flush=True)
        if not errs:
            break
        for f in errs:
            bad_all[f] = errs[f]
        cand -= set(errs)
    # 3. all together: a candidate must not change how the built files compile
    r, errs = javac(base + sorted(cand), 'target/promote-out')
    print(f'together: {len(base) + len(cand)} files, {len(errs)} with errors', flush=True)
    if not errs:
        break
    pk = lambda f: f.split('/src/main/java/', 1)[-1].rsplit('/', 1)[0]
    hit = {pk(f) for f in errs if f in base}
    drop = {f for f in cand if f in errs or pk(f) in hit}
    for f in drop:
        bad_all.setdefault(f, errs.get(f, ['(dropped: the built files of its package fail with it)']))
    cand -= drop
    if not drop:
        print(r.stderr[-4000:]); sys.exit(1)
with open('target/promote-errors.txt', 'w') as out:
    for f in sorted(bad_all):
        out.write('\n'.join(bad_all[f]) + '\n')
new_excl = sorted(set(f for f in excl if f not in cand))
block = '\n'.join(f'                        <exclude>{e}</exclude>' for e in new_excl)
pom = pom[:m.start()] + m.group(1) + block + m.group(3) + pom[m.end():]
open('pom.xml', 'w').write(pom)
print(f'brought in {len(cand)} files; {len(new_excl)} excluded; errors of the others: target/promote-errors.txt')
