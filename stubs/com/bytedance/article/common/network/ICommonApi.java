// Stand-in for the maker's common network API: the generic service of the network client (GET, form POST,
// raw POST to a URL under the base). maxLength is not enforced.
package com.bytedance.article.common.network;

import com.bytedance.retrofit2.b_2;
import com.bytedance.retrofit2.a0.e_2;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;

import java.util.List;
import java.util.Map;

public interface ICommonApi {
    @POST
    b_2<String> postForm(int maxLength, @Url String url, @FieldMap Map<String, String> fields, @HeaderList List<com.bytedance.retrofit2.y.b_2> headers, @AddCommonParam boolean addCommonParams);

    @POST
    b_2<String> postData(int maxLength, @Url String url, @Body e_2 body, @HeaderList List<com.bytedance.retrofit2.y.b_2> headers, @AddCommonParam boolean addCommonParams);

    @GET
    b_2<String> get(int maxLength, @Url String url, @HeaderList List<com.bytedance.retrofit2.y.b_2> headers, @AddCommonParam boolean addCommonParams);
}
