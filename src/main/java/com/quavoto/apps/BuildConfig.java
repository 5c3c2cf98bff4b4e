package com.quavoto.apps;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String FLAVOR = "shopsite";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.1.1";

  public static final String DEFAULT_URL = "https://shopsite.example/intro/";
  public static final String FIRST_URL = "https://shopsite.example/first/";
  public static final String UPDATE_URL = "https://shopsite.example/update/";
  public static final String TEST_DEFAULT_URL = "https://www.google.com/search?q=default";
  public static final String TEST_FIRST_URL = "https://www.google.com/search?q=first";
  public static final String TEST_UPDATE_URL = "https://www.google.com/search?q=update";

  public static final String APPLICATION_ID = "com.quavoto.store";
  public static final String BUILD_TYPE = "release";
}
