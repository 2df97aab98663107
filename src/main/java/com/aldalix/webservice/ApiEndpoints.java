package com.aldalix.webservice;

/**
 * The request classes construct this and drop it; it holds nothing, as each request class names
 * its own endpoint URL.
 */
public class ApiEndpoints {
}
