#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): what the Android Gradle plugin would do for this app.

1. Unpacks each AAR of target/aars: classes.jar and libs/*.jar into target/classes, res/ into target/aar-res
   (copies mended for aapt v1, which rejects some aapt2-only forms; the AARs themselves stay as they are).
2. Runs Debian's aapt against API 29's framework-res.apk: R for the app and each AAR package, and
   target/resources.ap_ for Robolectric.
3. Writes R2 (the ids ButterKnife's bindings name) as a copy of the app's R.
Usage: android_resources.py <project dir> <target dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.jalrevio.erp'


def unpack_aars(target):
    aars = os.path.join(target, 'aars')
    classes = os.path.join(target, 'classes')
    res_root = os.path.join(target, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(classes, exist_ok=True)
    res_dirs, packages = [], []
    for name in sorted(os.listdir(aars)) if os.path.isdir(aars) else []:
        if not name.endswith('.aar'):
            continue
        with zipfile.ZipFile(os.path.join(aars, name)) as aar:
            names = aar.namelist()
            for inner in names:
                if inner == 'classes.jar' or (inner.startswith('libs/') and inner.endswith('.jar')):
                    unpack_jar(aar.read(inner), classes)
            manifest = aar.read('AndroidManifest.xml').decode('utf-8') if 'AndroidManifest.xml' in names else ''
            package = re.search(r'package="([^"]+)"', manifest)
            r_txt = aar.read('R.txt').decode('utf-8') if 'R.txt' in names else ''
            res_files = [n for n in names if n.startswith('res/') and not n.endswith('/')]
            if res_files:
                out = os.path.join(res_root, name[:-4], 'res')
                for inner in res_files:
                    path = os.path.join(out, inner[4:])
                    os.makedirs(os.path.dirname(path), exist_ok=True)
                    data = aar.read(inner)
                    if inner.endswith('.xml'):
                        data = mend_xml(inner, data.decode('utf-8')).encode('utf-8')
                    with open(path, 'wb') as f:
                        f.write(data)
                res_dirs.append(out)
            if package and r_txt.strip():
                packages.append(package.group(1))
    return res_dirs, packages


def unpack_jar(data, classes):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for inner in jar.namelist():
            if inner.endswith('/') or inner.startswith('META-INF/') and not (inner.startswith('META-INF/services/') or inner.endswith('.kotlin_module')):
                continue
            path = os.path.join(classes, inner)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, 'wb') as f:
                f.write(jar.read(inner))


def mend_xml(name, text):
    """aapt v1 forms of what aapt2 accepts."""
    if name.startswith('res/values'):
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
        # a declare-styleable may only name android: attrs, not define them again
        text = re.sub(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
        text = re.sub(r'<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
        text = re.sub(r'<attr\s+name="(android:[^"]+)"[^>/]*>.*?</attr>', r'<attr name="\1"/>', text, flags=re.S)
    else:
        # aapt v1 wants @+id where an id first appears; later @+id for the same name is harmless
        text = re.sub(r'"@id/', '"@+id/', text)
    return text


def run_aapt(project, target, res_dirs, packages):
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
           '-I', FRAMEWORK,
           '-S', os.path.join(project, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(project, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    if packages:
        cmd += ['--extra-packages', ':'.join(sorted(set(packages) - {APP_PACKAGE}))]
    cmd += ['-J', gen, '-F', os.path.join(target, 'resources.ap_')]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit(result.returncode)
    r_java = os.path.join(gen, *APP_PACKAGE.split('.'), 'R.java')
    with open(r_java, encoding='utf-8') as f:
        text = f.read()
    text = text.replace('public final class R {', 'public final class R2 {', 1)
    with open(os.path.join(os.path.dirname(r_java), 'R2.java'), 'w', encoding='utf-8') as f:
        f.write(text)


def main():
    project, target = sys.argv[1], sys.argv[2]
    res_dirs, packages = unpack_aars(target)
    run_aapt(project, target, res_dirs, packages)


if __name__ == '__main__':
    main()
