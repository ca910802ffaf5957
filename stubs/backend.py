#!/usr/bin/env python3
"""Stand-in for the agency's PHP backend (the /mobil/ endpoints that the app calls), which is not in
the project and which no machine here can reach.

It answers every endpoint from the data in seed.json beside it and the posted form fields, with
{"success":1,"pro":[...]} or {"success":0} when nothing matches, and serves the slide and news
images as a placeholder JPEG. Quotes, visits and push tokens are stored and written to its log.
The app's five host names are one backend here: the JVM that runs the app is pointed at this
server as its http and https proxy; https CONNECTs are answered with the certificate for the five
host names in backend.pem, that truststore.p12 trusts.

    python3 stubs/backend.py [port]     (default 8765; log: stdout and target/backend.log)
"""
import json
import os
import ssl
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HOSTS = {'insurer.example', 'agency.example', 'app.example', 'insurance-app.example', 'insurance.example'}
POLICY_FIELDS = ('sigorta_id', 'sigorta_ad', 'sigorta_bitis_tarihi', 'sigorta_acente', 'sigorta_plaka',
                 'sigorta_belge_seri_no', 'sigorta_police', 'sigorta_tutar', 'sigorta_muayene')

with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    data = json.load(f)
data.update(teklifler=[], istatistikler=[], tokenler=[])
os.makedirs(os.path.join(HERE, '..', 'target'), exist_ok=True)
log_file = open(os.path.join(HERE, '..', 'target', 'backend.log'), 'w', encoding='utf-8')


def log(line):
    for out in (sys.stdout, log_file):
        print(line, file=out, flush=True)


def store(table, fields):
    data[table].append(fields)
    log(table + ' ' + json.dumps(fields, ensure_ascii=False, sort_keys=True))
    return [{}]


def musteri(musteri_id):
    return next((m for m in data['musteriler'] if str(m['MusteriId']) == musteri_id), None)


def giris_musteri(p):
    return [{k: m[k] for k in ('MusteriId', 'MusteriIsim', 'MusteriTcVergi', 'MusteriTelefon')}
            for m in data['musteriler'] if m['MusteriTcVergi'] == p.get('musteri_tcvergi') and m['sifre'] == p.get('musteri_sifre')]


def giris_tali(p):
    return [{'tali_id': t['tali_id'], 'tali_isim': t['tali_isim']}
            for t in data['talilar'] if t['tali_tc'] == p.get('tali_tc') and t['sifre'] == p.get('tali_sifre')]


def policies(p):
    return [s for s in data['sigortalar'] if str(s['musteri_id']) == p.get('musteri_id')]


def get_user_sigorta(p):
    names = []
    for s in policies(p):
        if s['sigorta_ad'] not in names:
            names.append(s['sigorta_ad'])
    return [{'SigortaAd': name} for name in names]


def get_user_custom_sigorta(p):
    return [{k: s[k] for k in POLICY_FIELDS} for s in policies(p) if p.get('sigorta_turu') in ('Hepsi', s['sigorta_ad'])]


def insert_muayene(p):
    found = [s for s in data['sigortalar'] if str(s['sigorta_id']) == p.get('id')]
    for s in found:
        s['sigorta_muayene'] = p.get('muayene', '')
        log('muayene ' + json.dumps(p, ensure_ascii=False, sort_keys=True))
    return found and [{}]


def get_tali_sigorta(p):
    rows = []
    for s in data['sigortalar']:
        if s['tali_isim'] and s['tali_isim'] == p.get('tali_isim'):
            m = musteri(str(s['musteri_id']))
            row = {k: s[k] for k in ('sigorta_bitis_tarihi', 'sigorta_ad', 'sigorta_plaka', 'sigorta_tali_alacak', 'sigorta_tutar')}
            rows.append(dict(row, musteri_isim=m['MusteriIsim'], musteri_telefon=m['MusteriTelefon']))
    return rows


def get_tali_odeme(p):
    return [{'tali_toplam_odeme': str(sum(t['odemeler']))} for t in data['talilar'] if t['tali_isim'] == p.get('tali_isim')]


def get_user_borc_by_name(p):
    return [{k: b[k] for k in ('alinan', 'verilen', 'aciklama', 'tarih')} for b in data['borclar'] if b['isim'] == p.get('isim')]


ENDPOINTS = {
    'get_haberler': lambda p: data['haberler'],
    'get_slayt': lambda p: data['slaytlar'],
    'insert_istatistik': lambda p: store('istatistikler', p),
    'giris_musteri': giris_musteri,
    'giris_tali': giris_tali,
    'get_user_sigorta': get_user_sigorta,
    'get_user_custom_sigorta': get_user_custom_sigorta,
    'insert_muayene': insert_muayene,
    'get_tali_sigorta': get_tali_sigorta,
    'get_tali_odeme': get_tali_odeme,
    'get_user_borc_by_name': get_user_borc_by_name,
    'insert_teklif': lambda p: store('teklifler', p),
    'set_token': lambda p: store('tokenler', p),
}
IMAGES = {'slayt_resim': lambda: [s['slayt_id'] for s in data['slaytlar']],
          'haber_resim': lambda: [str(h['HaberId']) for h in data['haberler']]}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'
    tls = None

    def log_message(self, format, *args):
        log('%s %s' % (self.address_string(), format % args))

    def answer(self, code, body, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def route(self):
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get('Host', '').split(':')[0]).lower()
        parts = url.path.strip('/').split('/')
        if host not in HOSTS or len(parts) < 2 or parts[0] != 'mobil':
            return None
        return parts[1:]

    def do_CONNECT(self):
        self.send_response(200, 'Connection established')
        self.end_headers()
        self.wfile.flush()
        self.connection = self.tls.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile('rb')
        self.wfile = self.connection.makefile('wb')
        self.close_connection = False

    def do_GET(self):
        parts = self.route()
        if parts and len(parts) == 2 and parts[0] in IMAGES and parts[1][:-4] in IMAGES[parts[0]]() and parts[1].endswith('.jpg'):
            with open(os.path.join(HERE, 'placeholder.jpg'), 'rb') as f:
                return self.answer(200, f.read(), 'image/jpeg')
        self.answer(404, b'', 'text/plain')

    def do_POST(self):
        form = self.rfile.read(int(self.headers.get('Content-Length', 0))).decode('utf-8')
        fields = {k: v[0] for k, v in parse_qs(form, keep_blank_values=True).items()}
        parts = self.route()
        endpoint = parts and len(parts) == 1 and ENDPOINTS.get(parts[0].removesuffix('.php'))
        if not endpoint:
            return self.answer(404, b'', 'text/plain')
        rows = endpoint(fields)
        body = {'success': 1, 'pro': rows} if rows else {'success': 0}
        self.answer(200, json.dumps(body, ensure_ascii=False).encode('utf-8'), 'application/json; charset=utf-8')


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    Handler.tls = ssl.create_default_context(ssl.Purpose.CLIENT_AUTH)
    Handler.tls.load_cert_chain(os.path.join(HERE, 'backend.pem'))
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    log('backend ready on 127.0.0.1:%d' % port)
    server.serve_forever()


if __name__ == '__main__':
    main()
