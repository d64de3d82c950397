/*
 * Chooses how RequestBuilder.build encodes values: as a query string, a form body, or multipart.
 */
package com.solmelio.gansu.common.http.request.model;

public enum HttpMethod {
    GET, POST, POSTFILE, DOWNLOAD
}
