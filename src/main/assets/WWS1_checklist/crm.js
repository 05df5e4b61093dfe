// Skript der Checklisten (crm.html bzw. C_WebView.checkHeader).
// Brücke X1: MainActivity (actualizeHTML, getImageData, uploadResponse),
// WebActivity (actualizeHTML, setData, photo, sign).
var wwsData = null;

function wwsName(e) { return e.getAttribute("name") || e.getAttribute("id") || ""; }

// Schlüssel eines Feldes = ID_el: id, bei Auswahlfeldern ohne id name=value, sonst name
function wwsKey(e) {
    if (e.id) return e.id;
    if (e.type == "radio" || e.type == "checkbox") return e.name + "=" + e.value;
    return e.name || "";
}

// el_kind: 1 Text, 2 Textbereich, 3 Ankreuzfeld, 4 Optionsfeld, 5 Auswahl (8 Foto, 9 Unterschrift)
function wwsKind(e) {
    if (e.tagName == "TEXTAREA") return 2;
    if (e.tagName == "SELECT") return 5;
    if (e.type == "checkbox") return 3;
    if (e.type == "radio") return 4;
    return 1;
}

function wwsFind(id) {
    var r = [], e = document.getElementById(id), l, i, p = id.indexOf("=");
    if (e) r.push(e);
    l = document.getElementsByName(id);
    for (i = 0; i < l.length; i++) if (r.indexOf(l[i]) < 0) r.push(l[i]);
    if (r.length == 0 && p > 0) {
        l = document.getElementsByName(id.substring(0, p));
        for (i = 0; i < l.length; i++) if (l[i].value == id.substring(p + 1)) r.push(l[i]);
    }
    return r;
}

// Text des Kriteriums: Tabellenzeile bzw. umgebender Block
function wwsText(e) {
    var p = e.closest ? e.closest("tr,li,p,div") : null;
    return ((p || e.parentNode || e).innerText || "").replace(/\s+/g, " ").trim().substring(0, 300);
}

function actualizeHTML() {
    if (window.X1 && X1.actualizeHTML) X1.actualizeHTML();
}

function do_GetData(kind, id, elkind, values, val) {
    var l = wwsFind(String(id)), i, e;
    values = (values == null) ? "" : String(values).replace(/\\n/g, "\n");
    if (elkind == 9) return;
    for (i = 0; i < l.length; i++) {
        e = l[i];
        if (e.type == "checkbox" || e.type == "radio") e.checked = (String(val) == "1");
        else if (e.tagName == "INPUT" || e.tagName == "TEXTAREA" || e.tagName == "SELECT") e.value = values;
        else e.innerText = values;
    }
}

function do_SetSign(id, url) {
    var l = wwsFind(String(id)), i;
    for (i = 0; i < l.length; i++) if (l[i].tagName == "IMG") l[i].src = url;
}

function countLines() {
    var t = document.getElementsByTagName("textarea"), i;
    for (i = 0; i < t.length; i++) t[i].rows = Math.max(2, t[i].value.split("\n").length);
}

function do_upload_prepare() {
    var f = document.forms[0];
    wwsData = f ? new FormData(f) : new FormData();
}

function do_upload_append(id) {
    if (!wwsData) do_upload_prepare();
    wwsData.append(id, X1.getImageData());
}

function do_upload_agreed(id) {
    if (!wwsData) do_upload_prepare();
    wwsData.append(id, "1");
}

function do_upload() {
    var f = document.forms[0], x = new XMLHttpRequest();
    if (!f) { X1.uploadResponse(""); return; }
    if (!wwsData) do_upload_prepare();
    x.open("POST", f.action, true);
    x.onload = function () { X1.uploadResponse(x.responseText || ""); };
    x.onerror = function () { X1.uploadResponse(""); };
    x.send(wwsData);
    wwsData = null;
}

// Eingaben an WebActivity melden (Optionsfelder mit der ganzen Gruppe)
function wwsSend(e) {
    var l = (e.type == "radio" && e.name) ? document.getElementsByName(e.name) : [e], i, c, sel;
    for (i = 0; i < l.length; i++) {
        c = l[i];
        sel = (c.type == "checkbox" || c.type == "radio");
        X1.setData(wwsKey(c), wwsName(c), wwsKind(c), String(c.value), sel ? (c.checked ? "1" : "0") : "", wwsText(c));
    }
}

function wwsChange(ev) {
    var e = ev.target;
    if (window.X1 && X1.setData && e && e.type != "hidden" && wwsName(e) != "") wwsSend(e);
}
document.addEventListener("change", wwsChange, true);
document.addEventListener("input", wwsChange, true);

// Tippen auf Sign_… startet die Unterschrift, auf Foto… die Kamera
document.addEventListener("click", function (ev) {
    var e = ev.target, n;
    while (e && e.getAttribute) {
        n = wwsName(e);
        if (n.indexOf("Sign_") == 0 && window.X1 && X1.sign) { ev.preventDefault(); X1.sign(n, wwsText(e)); return; }
        if (n.indexOf("Foto") == 0 && window.X1 && X1.photo) { ev.preventDefault(); X1.photo(n, wwsText(e)); return; }
        e = e.parentNode;
    }
}, true);
