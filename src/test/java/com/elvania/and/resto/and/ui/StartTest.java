package com.elvania.and.resto.and.ui;

import static org.junit.Assert.*;

import org.junit.Test;

import com.elvania.and.resto.test.AppTest;

public class StartTest extends AppTest {

	@Test
	public void firstStartSyncsTheRestaurantAndOpensTheMenu() throws Exception {
		startMenuHome();
		loginSeededCustomer();
	}
}
