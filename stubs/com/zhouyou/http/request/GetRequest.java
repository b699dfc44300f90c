package com.zhouyou.http.request;

/**
 * Stand-in for RxEasyHttp's GetRequest: a GET (no body).
 */
public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }
}
