#!/usr/bin/env python3
# Stand-in for the storage box device, used for development and tests: its picture port.
# Request: ff ff ff 0a <len lo> <len hi> 0 0, then a path under /tmp/run/mountd (= $BOX_ROOT/disk).
# Reply: ff ff ff 0b packets (a 0 pad byte + up to 8191 file bytes), then ff ff ff 0c;
# ff ff ff 0d if there is no such file. The client acks every 15 data packets.
import os, socket, socketserver

BASE = os.environ.get('BOX_ROOT', '/tmp/box')
ROOT = os.path.realpath(os.path.join(BASE, 'disk'))
PREFIX = '/tmp/run/mountd'


def pkt(t, data):
    return bytes([255, 255, 255, t, len(data) & 255, len(data) >> 8, 0, 0]) + data


def recvn(c, n):
    b = b''
    while len(b) < n:
        x = c.recv(n - len(b))
        if not x:
            raise EOFError
        b += x
    return b


def find(path):
    if not path.startswith(PREFIX):
        return None
    f = os.path.realpath(os.path.join(ROOT, path[len(PREFIX):].lstrip('/')))
    inside = f.startswith(ROOT + os.sep)
    return f if inside and os.path.isfile(f) else None


class Handler(socketserver.BaseRequestHandler):
    def handle(self):
        c = self.request
        c.settimeout(30)
        try:
            h = recvn(c, 8)
            body = recvn(c, h[4] | h[5] << 8)
            f = find(body.decode('utf-8', 'replace').rstrip('\0')) if h[3] == 10 else None
            if f is None:
                c.sendall(pkt(13, b'\0'))
            else:
                with open(f, 'rb') as fh:
                    n = 0
                    while True:
                        chunk = fh.read(8191)
                        if not chunk:
                            break
                        c.sendall(pkt(11, b'\0' + chunk))
                        n += 1
                        if n % 15 == 0:  # drop the acks that came in, never wait for them
                            try:
                                c.recv(65536, socket.MSG_DONTWAIT)
                            except BlockingIOError:
                                pass
                c.sendall(pkt(12, b'\0'))
            c.shutdown(socket.SHUT_WR)
            while c.recv(65536):  # read the peer out so closing doesn't reset it
                pass
        except (OSError, EOFError):
            pass


class Server(socketserver.ThreadingTCPServer):
    allow_reuse_address = True
    daemon_threads = True
    request_queue_size = 64


if __name__ == '__main__':
    s = Server(('127.0.0.1', int(os.environ.get('BOX_PIC_PORT', '9100'))), Handler)
    with open(os.path.join(BASE, 'run', 'pic.pid'), 'w') as p:
        p.write(str(os.getpid()))
    s.serve_forever()
