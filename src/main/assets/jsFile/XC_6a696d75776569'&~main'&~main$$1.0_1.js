// { "framework": "Vue" }
// The default page: the app's main Weex bundle.
new Vue({
    el: '#root',
    render: function (h) {
        return h('text', 'Jimuwei');
    }
});
