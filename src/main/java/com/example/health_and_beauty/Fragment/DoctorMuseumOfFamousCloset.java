/*
 * Reuses DoctorMuseumOfFamous as it is, changing only the inherited action and pageParam values
 * that its constructor sets.
 */
package com.example.health_and_beauty.Fragment;

/**
 * Famous doctors nearest to the saved location (distance_famous_doctors), one page at a time. A
 * click on the footer requests the next page.
 */
public class DoctorMuseumOfFamousCloset extends DoctorMuseumOfFamous{
	public DoctorMuseumOfFamousCloset() {
		action="distance_famous_doctors";
		pageParam="page";
	}
}
