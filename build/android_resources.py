#!/usr/bin/env python3
"""Android resource step of the Maven build (run in generate-sources, from the project root).

- unzips the AARs that maven-dependency-plugin copied to target/aars: their classes go to
  target/classes (javac, kotlinc and surefire all read them there), their res/ is adapted to
  Debian's aapt v1 (see ANDROID-BUILD.md in the shared notes), their assets are kept;
- pins every resource the app ships to the id that src/main/java/com/selvoto/math/R.java gives it
  (a public.xml written beside a copy of src/main/res);
- runs aapt once: target/resources.ap_ for Robolectric and an R class for every library package
  (the tree's own two R.java files stay, aapt's copies of them are discarded);
- writes com/android/tools/test_config.properties, which tells Robolectric where both are.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

TARGET = 'target'
AAR_DIR = os.path.join(TARGET, 'aar')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
OWN_R = ['com/selvoto/math/R.java', 'androidx/lifecycle/runtime/R.java']
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
VALUE_TYPES = {'color', 'dimen', 'string', 'style', 'bool', 'integer', 'array', 'item', 'declare-styleable'}


def fix_values(text):
    """Rewrites what aapt v1 predates in a library's values XML."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', text)
    return text.replace('android:lStar', 'android_lStar')


def copy_library_res(src, dst):
    macros = {}
    for path in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[name] = value
    for folder in sorted(os.listdir(src)):
        qualifier = re.search(r'-v(\d+)', folder)
        if qualifier and int(qualifier.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            source = os.path.join(src, folder, name)
            target = os.path.join(dst, folder, name)
            if not name.endswith('.xml'):
                shutil.copyfile(source, target)
                continue
            text = open(source, encoding='utf-8').read()
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            text = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], text)
            if folder.startswith('values'):
                text = fix_values(text)
            else:
                text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
            if folder.startswith('layout'):
                text = text.replace('"@id/', '"@+id/')
            open(target, 'w', encoding='utf-8').write(text)
    if any('android_lStar' in open(p, encoding='utf-8').read() for p in glob.glob(os.path.join(dst, 'values', '*.xml'))):
        open(os.path.join(dst, 'values', 'lstar_attr.xml'), 'w').write(
            '<resources><attr name="android_lStar" format="float"/></resources>\n')


def own_classes():
    """The classes the tree defines (src/main/java, stubs/java): a library's copy is left out."""
    found = set()
    for root in ('src/main/java', 'stubs/java'):
        for path in glob.glob(os.path.join(root, '**', '*.java'), recursive=True):
            found.add(os.path.relpath(path, root)[:-5])
    return found


def unpack_aars():
    """Returns (res dirs, packages) of the libraries."""
    res_dirs, packages, own = [], [], own_classes()
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(AAR_DIR, name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out + '.raw')
            for jar in [os.path.join(out + '.raw', 'classes.jar')] + glob.glob(os.path.join(out + '.raw', 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        z.extractall(os.path.join(TARGET, 'classes'),
                                     [n for n in z.namelist() if not n.startswith('META-INF/')
                                      and re.sub(r'(\$.*)?\.class$', '', n) not in own])
            if os.path.isdir(os.path.join(out + '.raw', 'res')):
                copy_library_res(os.path.join(out + '.raw', 'res'), os.path.join(out, 'res'))
            os.makedirs(out, exist_ok=True)
            shutil.copyfile(os.path.join(out + '.raw', 'AndroidManifest.xml'), os.path.join(out, 'AndroidManifest.xml'))
            shutil.rmtree(out + '.raw')
        manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
    return res_dirs, packages


def own_ids(path):
    ids, kind = {}, None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'class (\w+) \{', line)
        if m:
            kind = m.group(1)
        m = re.search(r'(\w+) = (\d+);', line)
        if m:
            ids[(kind, m.group(1))] = int(m.group(2))
    return ids


def app_resources(res):
    """The (type, name) pairs that src/main/res defines."""
    found = set()
    for folder in os.listdir(res):
        kind = folder.split('-')[0]
        for name in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, name)
            if kind != 'values':
                found.add((kind, name.split('.')[0]))
                if name.endswith('.xml'):
                    found.update(('id', i) for i in re.findall(r'@\+id/(\w+)', open(path, encoding='utf-8').read()))
                continue
            for tag, attrs in re.findall(r'<([\w-]+)((?:\s+\w+="[^"]*")+)\s*/?>', open(path, encoding='utf-8').read()):
                name_m = re.search(r'\bname="([^"]+)"', attrs)
                type_m = re.search(r'\btype="([^"]+)"', attrs)
                if name_m and (tag in VALUE_TYPES):
                    kind_v = type_m.group(1) if tag == 'item' and type_m else tag
                    found.add((kind_v, name_m.group(1).replace('.', '_')))
    return found


def write_app_res():
    """Copies src/main/res and adds the public.xml that pins R.java's ids."""
    dst = os.path.join(TARGET, 'app-res')
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree('src/main/res', dst)
    ids = own_ids('src/main/java/' + OWN_R[0])
    names = {}
    for path in glob.glob('src/main/res/values/*.xml'):
        for n in re.findall(r'<style name="([^"]+)"', open(path, encoding='utf-8').read()):
            names[n.replace('.', '_')] = n
    lines = []
    for kind, name in sorted(app_resources('src/main/res')):
        if (kind, name) in ids:
            lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, names.get(name, name), ids[(kind, name)]))
    for (kind, name), value in own_ids('src/main/java/' + OWN_R[1]).items():  # defined by lifecycle-runtime
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, value))
    # aapt v1 wants a public id defined in values, not only by a layout's @+id
    lines += ['  <item type="id" name="%s"/>' % n for k, n in re.findall(r'type="(id)" name="(\w+)"', '\n'.join(lines))]
    os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
    open(os.path.join(dst, 'values', 'public.xml'), 'w').write('<resources>\n%s\n</resources>\n' % '\n'.join(lines))
    return dst


def main():
    lib_res, packages = unpack_aars()
    app_res = write_app_res()
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
               '-S', app_res]
    for res in lib_res:
        command += ['-S', res]
    if os.path.isdir('src/main/assets'):
        command += ['-A', 'src/main/assets']
    command += ['--extra-packages', ':'.join(sorted(set(packages))), '-I', FRAMEWORK,
                '-F', os.path.join(TARGET, 'resources.ap_'), '-J', GEN]
    subprocess.run(command, check=True)
    for own in OWN_R:
        os.remove(os.path.join(GEN, own))
    props = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(props, exist_ok=True)
    open(os.path.join(props, 'test_config.properties'), 'w').write(
        'android_resource_apk=%s\nandroid_merged_manifest=%s\n' % (
            os.path.abspath(os.path.join(TARGET, 'resources.ap_')),
            os.path.abspath("src/main/AndroidManifest.xml")))


if __name__ == '__main__':
    main()
