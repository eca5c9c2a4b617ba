/*
 * Declares an empty class with no fields or methods.
 */
package com.Garremex.App.fragment;

public class DetailsNoPaneActivity {
}
