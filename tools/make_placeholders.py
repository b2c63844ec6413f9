#!/usr/bin/env python3
"""Writes placeholder sounds (WAV) and images (PNG) for the app.

Run from the project root after building the card database:
    python3 tools/make_placeholders.py
Card sounds are named after the CARDID column of the bundled database.
"""
import glob, math, os, sqlite3, struct, wave, zlib

RATE = 8000
AUDIO = 'src/main/assets/audio'
RAW = 'src/main/res/raw'
DRAW = 'src/main/res/drawable'


def write_wav(path, seconds, freq_at, env):
    # freq_at(t) gives the pitch at time t; env(t) the volume (0..1).
    n = int(RATE * seconds)
    phase, frames = 0.0, bytearray()
    for i in range(n):
        t = i / RATE
        phase += 2 * math.pi * freq_at(t) / RATE
        frames += struct.pack('<h', int(12000 * env(t) * math.sin(phase)))
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(bytes(frames))


def fade(seconds, edge=0.02):
    return lambda t: min(1.0, t / edge, (seconds - t) / edge)


def make_audio():
    os.makedirs(AUDIO, exist_ok=True)
    os.makedirs(RAW, exist_ok=True)
    db = sqlite3.connect(glob.glob('src/main/assets/*.db')[0])
    ids = [r[0] for r in db.execute('SELECT CARDID FROM NEMOCARD ORDER BY PK')]
    db.close()
    for i, card_id in enumerate(ids):
        write_wav(os.path.join(AUDIO, card_id + '.wav'), 0.4, lambda t, f=300 + 15 * i: f, fade(0.4))
    write_wav(os.path.join(RAW, 'card_switch.wav'), 0.08, lambda t: 1200,
              lambda t: min(1.0, t / 0.002) * math.exp(-t / 0.02))
    write_wav(os.path.join(RAW, 'speech_on.wav'), 0.2, lambda t: 600 + 1500 * t, fade(0.2))
    write_wav(os.path.join(RAW, 'speech_off.wav'), 0.2, lambda t: 900 - 1500 * t, fade(0.2))
    return len(ids)


def rgb(hex_colour):
    return tuple(int(hex_colour[i:i + 2], 16) for i in (1, 3, 5))


def write_png(name, w, h, colour, inside):
    # inside(x, y) says whether the pixel centre lies in the shape.
    r, g, b = colour if isinstance(colour, tuple) else rgb(colour)
    rows = bytearray()
    for y in range(h):
        rows.append(0)
        for x in range(w):
            rows += bytes((r, g, b, 255)) if inside(x + 0.5, y + 0.5) else b'\0\0\0\0'

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    png = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
           + chunk(b'IDAT', zlib.compress(bytes(rows), 9)) + chunk(b'IEND', b''))
    with open(os.path.join(DRAW, name + '.png'), 'wb') as f:
        f.write(png)


def rect(w, h):
    return lambda x, y: True


def circle(w, h):
    r = min(w, h) / 2 - 1
    return lambda x, y: (x - w / 2) ** 2 + (y - h / 2) ** 2 <= r * r


def star(w, h):
    # Five-point star as a ten-corner polygon, tested with the even-odd rule.
    cx, cy, outer = w / 2, h / 2 + 2, min(w, h) / 2 - 1
    pts = [(cx + (outer if k % 2 == 0 else outer * 0.4) * math.sin(k * math.pi / 5),
            cy - (outer if k % 2 == 0 else outer * 0.4) * math.cos(k * math.pi / 5)) for k in range(10)]

    def inside(x, y):
        hit = False
        for (x1, y1), (x2, y2) in zip(pts, pts[1:] + pts[:1]):
            if (y1 > y) != (y2 > y) and x < x1 + (y - y1) * (x2 - x1) / (y2 - y1):
                hit = not hit
        return hit
    return inside


def hsv(h, s, v):
    i, f = int(h * 6) % 6, h * 6 - int(h * 6)
    p, q, t = v * (1 - s), v * (1 - s * f), v * (1 - s * (1 - f))
    c = [(v, t, p), (q, v, p), (p, v, t), (p, q, v), (t, p, v), (v, p, q)][i]
    return tuple(int(255 * k) for k in c)


TAGS = ['greetings', 'numbers', 'questions', 'family', 'weather', 'time', 'directions', 'food',
        'compliments', 'travel', 'conversation_starters', 'shopping', 'sentence_building_blocks']


def make_images():
    os.makedirs(DRAW, exist_ok=True)
    images = [
        ('img_mainflag', 240, 120, '#169B62', rect),
        ('img_mainmenu_phrasebook', 160, 160, '#1E7F74', circle),
        ('img_mainmenu_nemocards', 160, 160, '#D9822B', circle),
        ('img_mainmenu_speechstudio', 160, 160, '#6A4C93', circle),
        ('img_mainmenu_upsell', 300, 80, '#2E7D32', rect),
        ('img_mainmenu_upsell_hilite', 300, 80, '#81C784', rect),
        ('img_favorite_on', 64, 64, '#FFB300', star),
        ('img_favorite_off', 64, 64, '#BDBDBD', star),
        ('img_play_button_on', 72, 72, '#E53935', circle),
        ('img_play_button_off', 72, 72, '#1E88E5', circle),
        ('img_blue_lock', 40, 40, '#1565C0', rect),
        ('img_upsell_hero', 320, 160, '#3949AB', rect),
        ('img_language_icon', 48, 48, '#00897B', circle),
    ]
    for button in ('search', 'index', 'info', 'settings'):
        images.append(('img_mainmenu_' + button, 64, 64, '#546E7A', circle))
        images.append(('img_mainmenu_' + button + '_hilite', 64, 64, '#FFC107', circle))
    for i, tag in enumerate(TAGS):
        images.append(('img_tag_' + tag, 64, 64, hsv(i / len(TAGS), 0.7, 0.8), circle))
    for name, w, h, colour, shape in images:
        write_png(name, w, h, colour, shape(w, h))
    return len(images)


if __name__ == '__main__':
    print('sounds for %d cards, %d images' % (make_audio(), make_images()))
