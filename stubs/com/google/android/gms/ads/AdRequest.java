package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (Google Mobile Ads SDK): a request that only carries the
 * child-directed tag, for the stand-in AdView in this folder.
 */
public class AdRequest {
	final boolean childDirected;
	
	private AdRequest(Builder builder) {
		childDirected = builder.childDirected;
	}
	
	public static class Builder {
		private boolean childDirected;
		
		public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
			childDirected = tagForChildDirectedTreatment;
			return this;
		}
		
		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
