#!/usr/bin/env python3
"""Stand-in for the fire department's web service, whose server can't be had here.

A small server on loopback that answers what dao/WSConsume asks for. Every answer is computed
from the request and the records in datos.json beside this file (stations with their vehicles,
emergency types in nine categories, emergencies whose dates are kept relative to today).
It also answers the Google directions path with a straight line between origin and destination
(real routing is not rebuilt).

    python3 stubs/ws/servidor.py [puerto]     (or env PUERTO_WS; default 8642, as Constants.URL_WS)

Paths (dates as yyyy-MM-ddTHH:mm:ss, compared by day; lists as comma-separated values):
    /estaciones
    /tipos
    /emergencias?cantidad=&tipos=&clase=real|reportada&desde=&hasta=&texto=&ee=&estaciones=
    /emergencia?id=
    /graficos/destacadas?desde=&hasta=           /graficos/frecuentes?desde=&hasta=
    /graficos/destacadas/provincias?desde=&hasta=&tipo=   (also under frecuentes)
    /graficos/anual?inicio=&fin=
    /maps/api/directions/json?origin=lat,lng&destination=lat,lng
"""

import json
import os
import sys
import unicodedata
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

PUERTO = 8642
FORMATO = "%Y-%m-%dT%H:%M:%S"
CANTIDAD_FRECUENTES = 10

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "datos.json"), encoding="utf-8") as f:
    DATOS = json.load(f)

TIPOS = {}
for categoria in DATOS["categorias"]:
    for tipo in categoria["tipos"]:
        TIPOS[tipo["codigo"]] = dict(tipo, categoria=categoria)
ESTACION_DE_VEHICULO = {v: e for e in DATOS["estaciones"] for v in e["vehiculos"]}


class ErrorPeticion(Exception):
    pass


def normalizar(texto):
    return "".join(c for c in unicodedata.normalize("NFD", texto.lower()) if unicodedata.category(c) != "Mn")


def fechadas():
    """Emergencies with their date and time worked out from today, newest first."""
    ahora = datetime.now().replace(microsecond=0)
    medianoche = ahora.replace(hour=0, minute=0, second=0)
    lista = []
    for i, e in enumerate(DATOS["emergencias"]):
        hora, minuto = (int(x) for x in e["hora"].split(":"))
        momento = medianoche - timedelta(days=e["dias_atras"]) + timedelta(hours=hora, minutes=minuto)
        if momento > ahora:
            # Today's records not yet due keep to today, a few minutes apart, before now.
            momento = max(medianoche, ahora - timedelta(minutes=i + 1))
        lista.append((momento, e))
    lista.sort(key=lambda par: par[0], reverse=True)
    return lista


def estaciones_de(e):
    """Stations of an emergency's units, in the order the units come (the first is responsible)."""
    estaciones = []
    for unidad in e["unidades"]:
        estacion = ESTACION_DE_VEHICULO[unidad["numero_interno"]]
        if estacion not in estaciones:
            estaciones.append(estacion)
    return estaciones


def de_tipo(codigo, tipos):
    return any(codigo == t or codigo.startswith(t + ".") for t in tipos)


def lista_param(params, nombre):
    """None when the parameter is absent; an empty list when it is given empty."""
    if nombre not in params:
        return None
    return [x.strip() for x in params[nombre][0].split(",") if x.strip()]


def dia_param(params, nombre):
    if nombre not in params:
        return None
    try:
        return datetime.strptime(params[nombre][0], FORMATO).date()
    except ValueError:
        raise ErrorPeticion("fecha no válida en %s: %s" % (nombre, params[nombre][0]))


def entero_param(params, nombre):
    try:
        return int(params[nombre][0])
    except (KeyError, ValueError):
        raise ErrorPeticion("falta el entero %s" % nombre)


def filtrar(params):
    tipos = lista_param(params, "tipos")
    estaciones = lista_param(params, "estaciones")
    clase = params.get("clase", [None])[0]
    desde, hasta = dia_param(params, "desde"), dia_param(params, "hasta")
    texto = normalizar(params.get("texto", [""])[0].strip())
    ee = params.get("ee", [""])[0].strip()
    resultado = []
    for momento, e in fechadas():
        if tipos is not None and not de_tipo(e["codigo"], tipos):
            continue
        if estaciones and not any(str(x["id_estacion"]) in estaciones for x in estaciones_de(e)):
            continue
        if clase and e["clase"] != clase:
            continue
        if (desde and momento.date() < desde) or (hasta and momento.date() > hasta):
            continue
        if ee and e["consecutivo_EE"] != ee:
            continue
        if texto and texto not in normalizar(" ".join([e["direccion"], e["detalles"], TIPOS[e["codigo"]]["nombre"]])):
            continue
        resultado.append((momento, e))
    return resultado


def comunes(momento, e):
    tipo = TIPOS[e["codigo"]]
    return {
        "id_boleta_incidente": str(e["id"]),
        "codigo_tipo_incidente_esp": e["codigo"],
        "tipo_incidente": tipo["nombre"],
        "consecutivo_EE": e["consecutivo_EE"],
        "direccion": e["direccion"],
        "fecha": momento.strftime("%Y-%m-%dT00:00:00"),
        "hora_incidente": momento.strftime(FORMATO),
        "latitud": str(e["latitud"]),
        "longitud": str(e["longitud"]),
    }


def emergencias(params):
    filtradas = filtrar(params)
    por_dia = {}
    for momento, _ in filtradas:
        por_dia[momento.date()] = por_dia.get(momento.date(), 0) + 1
    if "cantidad" in params:
        filtradas = filtradas[:entero_param(params, "cantidad")]
    respuesta = []
    for momento, e in filtradas:
        item = comunes(momento, e)
        item["id_estacion"] = str(estaciones_de(e)[0]["id_estacion"])
        item["cantidad_dia"] = por_dia[momento.date()]
        respuesta.append(item)
    return 200, respuesta


def emergencia(params):
    for momento, e in fechadas():
        if str(e["id"]) == params.get("id", [""])[0]:
            despacho = TIPOS[e["codigo_despacho"]]
            detalle = comunes(momento, e)
            detalle.update({
                "tipo_incidente_esp": TIPOS[e["codigo"]]["nombre"],
                "codigo_tipo_incidente_despacho_esp": e["codigo_despacho"],
                "tipo_incidente_despacho": despacho["categoria"]["nombre"],
                "tipo_incidente_despacho_esp": despacho["nombre"],
                "DetallesImportantes": e["detalles"],
                "provincia": e["provincia"],
                "estaciones": [{
                    "nombre": estacion["nombre"],
                    "vehiculos": [u for u in e["unidades"] if ESTACION_DE_VEHICULO[u["numero_interno"]] is estacion],
                } for estacion in estaciones_de(e)],
            })
            return 200, detalle
    return 404, {"error": "No se encontró la emergencia"}


def contar(claves):
    cuenta = {}
    for clave in claves:
        cuenta[clave] = cuenta.get(clave, 0) + 1
    return cuenta


def por_tipo(params, destacadas):
    cuenta = contar(e["codigo"] for _, e in filtrar({k: params[k] for k in ("desde", "hasta") if k in params}))
    if destacadas:
        cuenta = {c: n for c, n in cuenta.items() if TIPOS[c]["categoria"]["destacada"]}
    orden = sorted(cuenta.items(), key=lambda par: (-par[1], par[0]))
    if not destacadas:
        orden = orden[:CANTIDAD_FRECUENTES]
    return 200, [{"codigo_tipo": c, "cantidad": n} for c, n in orden]


def por_provincia(params, destacadas):
    tipo = params.get("tipo", [""])[0]
    if tipo not in TIPOS:
        raise ErrorPeticion("tipo desconocido: %s" % tipo)
    if destacadas and not TIPOS[tipo]["categoria"]["destacada"]:
        return 200, []
    filtro = {k: params[k] for k in ("desde", "hasta") if k in params}
    filtro["tipos"] = [tipo]
    cuenta = contar(e.get("provincia", 0) for _, e in filtrar(filtro))
    return 200, [{"provincia": p, "cantidad": n} for p, n in sorted(cuenta.items())]


def anual(params):
    inicio, fin = entero_param(params, "inicio"), entero_param(params, "fin")
    cuenta = contar(m.year for m, _ in fechadas() if inicio <= m.year <= fin)
    return 200, [{"anio": a, "cantidad": cuenta.get(a, 0)} for a in range(inicio, fin + 1)]


def codificar_polilinea(puntos):
    """Encoded polyline: each coordinate as a delta of round(value * 1e5), shifted left one bit
    (inverted when negative), cut in 5-bit chunks from the low end, each but the last ORed with
    0x20, plus 63, as one character."""
    salida = []
    anterior = (0, 0)
    for punto in puntos:
        actual = tuple(int(round(x * 1e5)) for x in punto)
        for valor in (actual[0] - anterior[0], actual[1] - anterior[1]):
            valor = ~(valor << 1) if valor < 0 else valor << 1
            while valor >= 0x20:
                salida.append(chr((0x20 | (valor & 0x1f)) + 63))
                valor >>= 5
            salida.append(chr(valor + 63))
        anterior = actual
    return "".join(salida)


def direcciones(params):
    try:
        origen, destino = (tuple(float(x) for x in params[n][0].split(",")) for n in ("origin", "destination"))
        if len(origen) != 2 or len(destino) != 2:
            raise ValueError
    except (KeyError, ValueError):
        return 200, {"routes": [], "status": "INVALID_REQUEST"}
    ubicacion = lambda p: {"lat": p[0], "lng": p[1]}
    puntos = codificar_polilinea([origen, destino])
    paso = {"start_location": ubicacion(origen), "end_location": ubicacion(destino), "polyline": {"points": puntos}}
    tramo = dict(paso, steps=[paso])
    del tramo["polyline"]
    return 200, {"routes": [{"summary": "Línea recta", "legs": [tramo], "overview_polyline": {"points": puntos}}],
                 "status": "OK"}


RUTAS = {
    "/estaciones": lambda p: (200, [{k: str(e[k]) for k in ("id_estacion", "clave_estacion", "nombre", "telefono", "latitud", "longitud")}
                                    for e in DATOS["estaciones"]]),
    "/tipos": lambda p: (200, [{"codigo_tipo": codigo, "nombre_tipo": t["nombre"], "imagen": t["categoria"]["imagen"]}
                               for codigo, t in TIPOS.items()]),
    "/emergencias": emergencias,
    "/emergencia": emergencia,
    "/graficos/destacadas": lambda p: por_tipo(p, True),
    "/graficos/frecuentes": lambda p: por_tipo(p, False),
    "/graficos/destacadas/provincias": lambda p: por_provincia(p, True),
    "/graficos/frecuentes/provincias": lambda p: por_provincia(p, False),
    "/graficos/anual": anual,
    "/maps/api/directions/json": direcciones,
}


class Manejador(BaseHTTPRequestHandler):

    def do_GET(self):
        url = urlparse(self.path)
        ruta = RUTAS.get(url.path.rstrip("/") or "/")
        try:
            if ruta is None:
                estado, cuerpo = 404, {"error": "ruta desconocida: %s" % url.path}
            else:
                estado, cuerpo = ruta(parse_qs(url.query, keep_blank_values=True))
        except ErrorPeticion as e:
            estado, cuerpo = 400, {"error": str(e)}
        datos = json.dumps(cuerpo, ensure_ascii=False).encode("utf-8")
        self.send_response(estado)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(datos)))
        self.end_headers()
        self.wfile.write(datos)


if __name__ == "__main__":
    puerto = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("PUERTO_WS", PUERTO))
    servidor = ThreadingHTTPServer(("127.0.0.1", puerto), Manejador)
    print("Servicio de Bomberos (stand-in) en http://127.0.0.1:%d/" % puerto, flush=True)
    servidor.serve_forever()
