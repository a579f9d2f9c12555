// Stand-in for RxHttp's generated RxHttp class (not served by a registry): request entry points.
package rxhttp.wrapper.param;

public final class RxHttp {

    private RxHttp() {
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url, true);
    }

    public static RxHttpFormParam get(String url) {
        return new RxHttpFormParam(url, false);
    }
}
