/*
 * Declares an abstract subtype of BaseModel that adds no members.
 */
package unnamed;

public abstract class AbstractBaseModel extends BaseModel {
}
