// Stand-in for DataFixerUpper's Type: only named (BlockEntityType.Builder.build takes null).
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
