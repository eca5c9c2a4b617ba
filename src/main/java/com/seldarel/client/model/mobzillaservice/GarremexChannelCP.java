package com.seldarel.client.model.mobzillaservice;

/**
 * Declares nothing of its own; GarremexChannel.Builder always builds plain GarremexChannel
 * objects.
 */
public class GarremexChannelCP extends GarremexChannel {

}
