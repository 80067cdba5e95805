"""Prints res/values/public.xml for aapt: the ids that the first commit's R pieces give (R.java, R.2.java, R.3.java),
for each of those resources that the app now defines (names read from a first aapt pass's R.java)."""
import glob, os, re, sys

def entries(text):
    kind = None
    for line in text.splitlines():
        m = re.search(r'class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);', line)
        if m and kind != 'styleable':
            yield kind, m.group(1), int(m.group(2), 0)

defined = {(k, n) for k, n, _ in entries(open(sys.argv[1]).read())}
# R turns the dots of style names into underscores: the app's own style names, as its res gives them.
styles = {}
for f in glob.glob(os.path.join(sys.argv[3], 'values*', '*.xml')):
    for name in re.findall(r'<style name="([^"]+)"', open(f).read()):
        styles[name.replace('.', '_')] = name
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for path in sorted(glob.glob(os.path.join(sys.argv[2], 'R*.java'))):
    for kind, name, value in entries(open(path).read()):
        if (kind, name) in defined and kind not in ('attr', 'anim') and (kind != 'style' or name in styles):
            if kind == 'id':  # an id that only a layout's @+id makes is not yet defined when aapt reads public.xml
                print(f'    <item type="id" name="{name}"/>')
            print(f'    <public type="{kind}" name="{styles.get(name, name) if kind == "style" else name}" id="0x{value:08x}"/>')
print('</resources>')
