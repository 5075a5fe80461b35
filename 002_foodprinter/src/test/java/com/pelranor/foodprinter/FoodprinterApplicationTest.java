package com.pelranor.foodprinter;

import static org.hamcrest.Matchers.hasItems;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class FoodprinterApplicationTest {

	@Autowired
	private MockMvc mvc;

	@Test
	void procurarImpressoraListaAsImpressoras() throws Exception {
		mvc.perform(get("/impressora/procurarImpressora"))
				.andExpect(jsonPath("$[*].impressoraNome", hasItems("Termica", "Balcao")));
	}

}
