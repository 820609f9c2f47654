// Stand-in for the Audience Network SDK's ad error.
package com.facebook.ads;

public class AdError {
}
