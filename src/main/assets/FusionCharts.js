// Stand-in for the FusionCharts renderer, which can't be had here: it draws the <set> elements of
// the chart XML as labelled bars (bar2d.swf horizontal, column2d.swf vertical), and a tapped bar
// whose link is "newchart-xml-<id>" draws the <linkeddata id="<id>"> chart in its place.
function FusionCharts(swf, id, ancho, alto) {
    this.horizontal = swf.indexOf('bar2d') == 0;
    this.alto = parseFloat(alto) || 300;
}

FusionCharts.prototype.setXMLData = function (xml) {
    this.documento = new DOMParser().parseFromString(xml, 'text/xml');
};

FusionCharts.prototype.render = function (contenedor) {
    this.contenedor = document.getElementById(contenedor);
    this.dibuja(this.documento.documentElement);
};

FusionCharts.prototype.dibuja = function (chart) {
    var grafico = this;
    var sets = [];
    for (var i = 0; i < chart.children.length; i++) {
        if (chart.children[i].tagName == 'set') {
            sets.push(chart.children[i]);
        }
    }
    var maximo = 1;
    sets.forEach(function (set) {
        maximo = Math.max(maximo, parseFloat(set.getAttribute('value')));
    });
    this.contenedor.innerHTML = '';
    var titulo = document.createElement('div');
    titulo.textContent = chart.getAttribute('subcaption') || '';
    this.contenedor.appendChild(titulo);
    var area = document.createElement('div');
    area.style.display = 'flex';
    area.style.flexDirection = this.horizontal ? 'column' : 'row';
    area.style.alignItems = this.horizontal ? 'stretch' : 'flex-end';
    this.contenedor.appendChild(area);
    sets.forEach(function (set) {
        var valor = parseFloat(set.getAttribute('value'));
        var columna = document.createElement('div');
        columna.className = 'barra';
        columna.style.display = 'flex';
        columna.style.flexDirection = grafico.horizontal ? 'row' : 'column-reverse';
        columna.style.alignItems = 'center';
        columna.style.margin = '2px';
        var etiqueta = document.createElement('span');
        etiqueta.textContent = set.getAttribute('label');
        var barra = document.createElement('div');
        barra.style.background = '#C62828';
        if (grafico.horizontal) {
            barra.style.height = '16px';
            barra.style.width = (valor / maximo * 60) + '%';
        } else {
            barra.style.width = '24px';
            barra.style.height = (valor / maximo * grafico.alto * 0.6) + 'px';
        }
        var cantidad = document.createElement('span');
        cantidad.textContent = set.getAttribute('value');
        columna.appendChild(etiqueta);
        columna.appendChild(barra);
        columna.appendChild(cantidad);
        var enlace = set.getAttribute('link');
        if (enlace && enlace.indexOf('newchart-xml-') == 0) {
            columna.onclick = function () {
                var datos = grafico.documento.querySelector('linkeddata[id="' + enlace.substring(13) + '"] > chart');
                if (datos) {
                    grafico.dibuja(datos);
                }
            };
        }
        area.appendChild(columna);
    });
};
