// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

// A place in the world; the stand-in has no coordinates and tells places apart by identity.
public class Location {
}
