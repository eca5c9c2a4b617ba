/*
 * Declares an empty public class in the task package, with no members.
 */
package com.Garremex.App.GarremexRadio.AppPlayer.task;

public class TopSongsImageViewTask {
}
