// Tabellenseiten: #mainTable wird von der App per innerHTML gefuellt, danach tablesorter()
(function ($) {
	var ts = $.fn.tablesorter;
	// neuer Tabelleninhalt: alte tablesorter-Instanz verwerfen, sonst bleibt der Aufruf wirkungslos
	$.fn.tablesorter = function (s) {
		this.each(function () {
			if (this.hasInitialized) {
				$(this).off();
				$.removeData(this, 'tablesorter');
				this.hasInitialized = false;
			}
		});
		return ts.call(this, s);
	};
})(jQuery);

var tbrSelect = false;

// Zeilen auswaehlbar machen (Transportliste)
function init_tbr() {
	tbrSelect = true;
	$('#mainTable tbody tr.marked').removeClass('marked');
}

// ID der markierten Zeile an die App (leer = nichts markiert)
function get_id() {
	var tr = $('#mainTable tbody tr.marked').first();
	Android.onData(tr.length ? (tr.attr('id') || tr.children('td').first().text().trim()) : '');
}

function delRow() {
	$('#mainTable tbody tr.marked').remove();
	$('#mainTable').trigger('update');
}

$(document).on('click', '#mainTable tbody tr', function () {
	if (!tbrSelect) return;
	var on = !$(this).hasClass('marked');
	$('#mainTable tbody tr.marked').removeClass('marked');
	$(this).toggleClass('marked', on);
});
