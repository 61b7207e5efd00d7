/*
 * Stand-in for the HTTP library's answer bean, which is not served here: {"code", "msg", "data"}.
 */
package com.kk.securityhttp.model;

import com.kk.securityhttp.domain.ResultInfo;

public class HttpResult<T> extends ResultInfo<T> {
}
