/*
 * Base type declaring a single abstract Human-to-Human mapping.
 */
package com.jalrevio.erp.net.bean;

abstract class HumanMapper {

    abstract Human getHuman(Human human);

}
