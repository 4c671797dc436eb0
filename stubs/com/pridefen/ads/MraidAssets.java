// Stand-in for the PrideFen ad SDK's MraidAssets: a small MRAID bridge script served as mraid.js.
// The page's calls become mraid:// URLs for the WebView's listener; the app drives state through
// mraid.setState, mraid.setViewable and mraid.fireReadyEvent.
package com.pridefen.ads;

public final class MraidAssets {

    /**
     * The script defines fewer calls than the MRAID 2.0 standard names, for example no supports,
     * getScreenSize or playVideo, and getPlacementType always answers 'inline'.
     */
    private static final String MRAID_SCRIPT = "(function() {\n"
            + "  var state = 'loading', viewable = false, listeners = {};\n"
            + "  function call(cmd, args) {\n"
            + "    window.location = 'mraid://' + cmd + (args ? '?' + args : '');\n"
            + "  }\n"
            + "  function fire(event) {\n"
            + "    var list = (listeners[event] || []).slice(), extra = [].slice.call(arguments, 1);\n"
            + "    for (var i = 0; i < list.length; i++) list[i].apply(null, extra);\n"
            + "  }\n"
            + "  window.mraid = {\n"
            + "    getVersion: function() { return '2.0'; },\n"
            + "    getState: function() { return state; },\n"
            + "    isViewable: function() { return viewable; },\n"
            + "    getPlacementType: function() { return 'inline'; },\n"
            + "    addEventListener: function(event, fn) {\n"
            + "      (listeners[event] = listeners[event] || []).push(fn);\n"
            + "    },\n"
            + "    removeEventListener: function(event, fn) {\n"
            + "      var list = listeners[event] || [], i = list.indexOf(fn);\n"
            + "      if (i >= 0) list.splice(i, 1);\n"
            + "    },\n"
            + "    open: function(url) { call('open', 'url=' + encodeURIComponent(url)); },\n"
            + "    close: function() { call('close'); },\n"
            + "    expand: function() { call('expand'); },\n"
            + "    resize: function() { call('resize'); },\n"
            + "    useCustomClose: function(use) { call('useCustomClose', 'useCustomClose=' + !!use); },\n"
            + "    setState: function(s) { state = s; fire('stateChange', s); },\n"
            + "    setViewable: function(v) { viewable = !!v; fire('viewableChange', viewable); },\n"
            + "    fireReadyEvent: function() { state = 'default'; fire('ready'); },\n"
            + "    fireErrorEvent: function(message, action) { fire('error', message, action); }\n"
            + "  };\n"
            + "})();\n";

    private MraidAssets() {
    }

    public static String getMraidScript() {
        return MRAID_SCRIPT;
    }
}
